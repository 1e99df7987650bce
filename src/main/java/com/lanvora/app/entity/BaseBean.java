/*
 * Empty base type with no fields or methods; CityBean extends it.
 */
package com.lanvora.app.entity;

public class BaseBean {

}
