package com.norrobex.protocol.elements.kinds;

/**
 * 可进行布局及点击处理的元素
 */
public interface LayoutElement {
  /**
   * 通过坐标判断该元素上是否可点，及可点击的有效区域
   */
  public boolean hitTest(int _x, int _y);

  /**
   * 返回对齐方式
   */
  public int getAlign();

  /**
   * 设置x坐标
   */
  public void setX(int _x);

  /**
   * 返回x坐标
   */
  public int getX();

  /**
   * 获取元素的超链接值
   *
   * @return 超链接地址
   */
  public String getHref();
}
