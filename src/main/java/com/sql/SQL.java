package com.sql;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @Description:由于对象类提供了通常所有的数据表。你应该把所有插入数据库的字段标注为[SQL]
 *					它的更新字段
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SQL {

	/** 是否为Primary_key */
	boolean primary() default false;

	/** 是否为非空 */
	boolean notNull() default false;

	/** 是否唯一 */
	boolean unique() default false;

	/** 当query语句不为空时此字段加入查询语句select * from XXX,否则不加入 */
	String query() default "";

	/** 删除语句,注意条件的顺序 */
	String delete() default "";

	/** 当update语句不为空并且set为false时此字段加入更新条件中,如where XXX.name=,否则不加入 */
	String update() default "";

	/** 是否进行字段的更新，为true则此字段加入set中 */
	boolean set() default false;

	/**
	 * 对应group_by语句:<br>
	 * select * from XXX group by name
	 */
	boolean groupBy() default false;

	/**
	 * join时判断连接时的左表的条件:<br>
	 * select * from(sql) temp1 left join(sql) temp2 left.name or left.id=<br>
	 * 取第一个左表的条件作为条件<br>
	 */
	boolean left() default false;

	/**
	 * 对应orderBy语句,后接asc/desc
	 * select * from XXX order by name <>(本注解的值)
	 */
	String orderBy() default "";

}
