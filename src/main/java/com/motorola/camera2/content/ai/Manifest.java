/*
 * Holds the access permission name as one string constant that other code can refer to.
 */
package com.motorola.camera2.content.ai;

public final class Manifest {

    public static final class permission {

        public static final String ACCESS = "com.motorola.camera2.content.ai.ACCESS";
    }
}
