/*
 * Plain holder of six public fields describing one item, with no behaviour.
 */
package com.norrobex.protocol.data;

public class ItemInfo {
    public String  name;
    public String  value;
    public String  label;
    public String  remark;
    public int     sortOrder;
    public int     priority;
}
