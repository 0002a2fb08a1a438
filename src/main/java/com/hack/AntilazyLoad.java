package com.hack;

/**
 * 热修复标记类：其他类引用它，以免在补丁加载前被预校验
 */
public class AntilazyLoad {
}
