/*
 * Stand-in for Umeng socialize's request kinds, which no registry serves.
 */
package com.umeng.socialize.controller;

public enum RequestType {
    SOCIAL
}
