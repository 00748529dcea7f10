/*
 * Holds a typed list of data with an info string and status.
 */
package com.dorrerex.ucheng.bean;

import java.util.List;

public class BaseEntity<T> {

    private List<T> data;
    private String info;
    private int status;

}
