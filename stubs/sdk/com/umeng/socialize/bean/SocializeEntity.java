/*
 * Stand-in for Umeng socialize's share entity, which no registry serves.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
