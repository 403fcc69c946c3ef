// Stand-in for com.tbruyelle.rxpermissions2.Permission of RxPermissions 0.x (tbruyelle), not served here.
package com.tbruyelle.rxpermissions2;

/**
 * One permission and whether the app holds it.
 */
public class Permission {
    public final String name;
    public final boolean granted;

    public Permission(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }
}
