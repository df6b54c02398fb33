package gov.va.ccrs.main;

/**
 * Central Fee settings of a standalone run; FmsFileGeneration.main only constructs it, and the
 * report settings come from config.properties.
 */
public class CfeeConfig {

}
