/*
 * Describes how rows of an orphaned-referral report become Java objects. The SqlResultSetMapping
 * named orphanedReferralsByDate tells JPA to build one instance per row by calling the
 * five-argument constructor with the named columns. ColumnResult values are passed positionally,
 * so the column list order must match the constructor's parameter order; reordering either one
 * alone puts values in the wrong fields. Getters and setters expose the fields as plain bean
 * properties.
 */
package gov.va.ccrs.services.resultset.mapping;

import java.util.Date;

import javax.persistence.ColumnResult;
import javax.persistence.ConstructorResult;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.SqlResultSetMapping;

import org.springframework.lang.Nullable;

@Entity
@SqlResultSetMapping(
    name = "orphanedReferralsByDate",
    classes = @ConstructorResult(
        targetClass = OrphanedReferralByDateResultSetMapping.class,
        columns = {
            @ColumnResult(name = "REFERRAL_NUMBER"),
            @ColumnResult(name = "REFERRAL_STATUS"),
            @ColumnResult(name = "REFERRAL_EXPIRATION_DATE"),
            @ColumnResult(name = "REFERRAL_DATE_FROM"),
            @ColumnResult(name = "CLAIM_ID")
           }))
public class OrphanedReferralByDateResultSetMapping {
	
	@Nullable
	private String referralNumber;
	@Nullable
	private String referralStatus;
	@Nullable
	private Date referralExpirationDate;
	@Nullable
	private Date referralDateFrom;
	// claimId carries the identifier annotation that an entity needs, though like every field here
	// it may be null in a row.
	@Id
	@Nullable
	private String claimId=null;
	
	// Called by the mapping with columns in declared order; each date column must arrive as a
	// value assignable to java.util.Date, such as a java.sql.Timestamp.
	public OrphanedReferralByDateResultSetMapping(String referralNumber
			, String referralStatus
			, Date referralExpirationDate
			, Date referralDateFrom
			, String claimId) {
		
		this.referralNumber = referralNumber;
		this.referralStatus = referralStatus;
		this.referralExpirationDate = referralExpirationDate;
		this.referralDateFrom = referralDateFrom;
		this.claimId = claimId;
		
	}
	
	public String getReferralNumber() {
        return referralNumber;
    }
	public void setReferralNumber(String referralNumber) {
		this.referralNumber = referralNumber;
	}
	public String getReferralStatus() {
        return referralStatus;
    }
	public void setReferralStatus(String referralStatus) {
		this.referralStatus = referralStatus;
	}
	public Date getReferralExpirationDate() {
		return referralExpirationDate;
	}
	public void setReferralExpirationDate(Date referralExpirationDate) {
		this.referralExpirationDate = referralExpirationDate;
	}
	public Date getReferralDateFrom() {
		return referralDateFrom;
	}
	public void setReferralDateFrom(Date referralDateFrom) {
		this.referralDateFrom = referralDateFrom;
	}
	public String getClaimId() {
		return claimId;
	}
	public void setClaimId(String claimId) {
		this.claimId = claimId;
	}


	
}
