package com.net;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 这是一个注解，在{@link AttributeUtils}类中提供支持。 标记需要转变成Http参数的字段。
 * <p>
 * 普通字段转变成 名称=值 的字符串参数；
 * byte[] 和 File 类型的字段作为文件上传。
 * </p>
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Attribute {

}
