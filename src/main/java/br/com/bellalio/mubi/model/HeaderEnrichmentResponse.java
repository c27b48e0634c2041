/*
 * Carries a single msisdn string, with no methods or checks.
 */
package br.com.bellalio.mubi.model;

public class HeaderEnrichmentResponse {

	public String msisdn;
}
