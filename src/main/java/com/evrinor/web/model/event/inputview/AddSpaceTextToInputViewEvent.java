package com.evrinor.web.model.event.inputview;

//在输入框中添加空格事件
public class AddSpaceTextToInputViewEvent {}
