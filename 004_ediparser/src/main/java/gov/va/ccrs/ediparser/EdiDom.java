/*
 * Holds the claims list that the written JSON exposes as "claims"; it starts empty and is filled
 * in place.
 */
package gov.va.ccrs.ediparser;

import java.util.ArrayList;
import java.util.List;

/**
 * Root object of the output JSON: the claims of the parsed file in input order.
 */
public class EdiDom {

    List<Claim> claims = new ArrayList<>();

    public List<Claim> getClaims() {
        return claims;
    }

}
