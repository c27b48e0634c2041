/*
 * One pass package type: id, description, price, duration values, and flags for visibility and
 * special offer.
 */
package br.com.bellalio.wifi.account.domain.model;

import java.io.Serializable;

public class PassType implements Serializable {
    public Long id;
    public String description;
    public double packagePrice;
    public Long duration;
    public Integer durationCalculated;
    public boolean visible;
    public boolean isSpecialOffer;
}
