package com.norrobex.protocol;

/**
 * 协议解析器的类型定义
 */
public enum ProtocolType {
  /**
   * 协议解析
   */
  PROTOCOL_PARSRE,
  /**
   * json协议解析
   */
	PROTOCOL_JSON_PARSRE,
  /**
   * 图像协议解析
   */
  IMAGE_PARSER,
  /**
   * 版本校验解析
   */
  VERSION_VALIDATION_PARSER,

  /**
   * 获取图书更新列表
   */
  BOOK_UPDATE_PARSER,
  /**
   * 登录解析器
   */
  LOGIN_PARSER,
  /**
   * 注册解析器
   */
  REG_PARSER,
  /**
   * 验证码
   */
  VERIFICATION_CODE,
  /**
   * 检测用户是否存在
   */
  CHECK_USER_EXISTS,
  /**
   * 修改密码
   */
  CHANGE_PW,
  /**
   * 开始获取数据
   */
  START_GET_DATA,
  /**
   * Constants are referenced by name only; inserting or reordering one shifts the ordinal of every
   * later constant.
   */
  SMS_DOWN_PARSER,
  /**
   * 短信验证码检测
   */
  SMS_CODE_CHECK,
  /**
   * 检测QQ登录
   */
  CHECK_QQ_LOGIN,
  /**
   * QQ绑定账号
   */
  BIND_QQ,/**
   * 自动登录
   */
  AUTO_LOGIN,
  /**
   * 自动登录
   */
  AUTO_LOGIN_GO,
  /**
   * 包月——包月列表
   */
  MONTHLY_BOOKLIST,	
  /**
   * 消息数量
   */
  MESSAGE_COUNT,
  
  /**
   * 操作结果
   */
  ACTION_RESULT,
  STARTDISPLAYATTIME,
  /**
   * 无需解析
   */
  NOTPARSER,
  /**
   * 获取书封皮id
   */
  GETBOOKCOVERID,
  
  /**
   * 获取统计信息
   */
  STATSICS;
}
