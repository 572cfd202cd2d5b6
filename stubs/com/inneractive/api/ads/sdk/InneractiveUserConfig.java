// Stand-in for the Inneractive SDK's user targeting (an outside ad SDK, not served).
package com.inneractive.api.ads.sdk;

public class InneractiveUserConfig {
    public enum Gender { MALE, FEMALE }

    private int age;
    private Gender gender;
    private String zipCode;

    public InneractiveUserConfig setAge(int age) { this.age = age; return this; }
    public InneractiveUserConfig setGender(Gender gender) { this.gender = gender; return this; }
    public InneractiveUserConfig setZipCode(String zipCode) { this.zipCode = zipCode; return this; }
    public int getAge() { return age; }
    public Gender getGender() { return gender; }
    public String getZipCode() { return zipCode; }
}
