// Stand-in for the esafirm image picker's ReturnMode.
package com.esafirm.imagepicker.features;

public enum ReturnMode {
    ALL
}
