/*
 * Marks a protocol element that carries an image and adds a kind code.
 */
package com.norrobex.protocol.response;

import com.norrobex.protocol.elements.kinds.ImageElement;

/**
 * 带图片的对象类元素
 */
public interface ElementWithImage extends  ProtocolElement{
    public ImageElement getImage(int index);

    public int getKind();

}
