/*
 * Holds a text string, empty by default, alongside an arbitrary tag object.
 */
package com.norrobex.view;

public class ViewTag
{
  public String text = "";
  public Object tag = null;
}
