/*
 * Plain holder for a response's integer status code and message text.
 */
package com.valvano.nvr.model;

public class RespModel {

    public int status;
    public String msg;
}
