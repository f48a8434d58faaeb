/*
 * Empty outer type whose only member is the empty nested PpvBean class.
 */
package com.solvetia.ai.iplay.model;

public class PPVEpgInfo {

    public static class PpvBean {
    }
}
