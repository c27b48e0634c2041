// A stand-in for the AWS Android SDK's Regions (the AWS SDK is not served by a registry here); not
// the real library. Only the region the app uses.
package com.amazonaws.regions;

public enum Regions {
    US_EAST_1("us-east-1");

    private final String name;

    Regions(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static Regions fromName(String regionName) {
        for (Regions region : values()) {
            if (region.name.equals(regionName)) {
                return region;
            }
        }
        throw new IllegalArgumentException("Cannot create enum from " + regionName + " value!");
    }
}
