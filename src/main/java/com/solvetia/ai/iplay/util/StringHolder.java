/*
 * A mutable holder of five unrelated String fields with plain getters and setters. Each field
 * starts as null, nothing is validated, and nothing is synchronized, so sharing one instance
 * across threads needs outside locking.
 */
package com.solvetia.ai.iplay.util;

public class StringHolder {
    private String first;

    private String second;

    private String third;

    private String fourth;

    private String fifth;

    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public String getThird() {
        return third;
    }

    public void setThird(String third) {
        this.third = third;
    }

    public String getFourth() {
        return fourth;
    }

    public void setFourth(String fourth) {
        this.fourth = fourth;
    }

    public String getFifth() {
        return fifth;
    }

    public void setFifth(String fifth) {
        this.fifth = fifth;
    }

}
