package com.melvivik.client.entity;

/**
 * 用户数据.
 */
public class User {

}
