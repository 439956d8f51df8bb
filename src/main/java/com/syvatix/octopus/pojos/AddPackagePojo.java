/*
 * Serializable holder of one int size, set through the constructor or the setter. The no-argument
 * constructor leaves the size at 0.
 */
package com.syvatix.octopus.pojos;

import java.io.Serializable;

public class AddPackagePojo implements Serializable {
    int size;


    public AddPackagePojo(int size) {
        this.size = size;
    }

    public AddPackagePojo() {

    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }


}
