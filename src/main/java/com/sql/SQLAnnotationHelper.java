/*
 * Builds complete SQL statement strings from an object's @SQL-annotated fields, using the object's
 * lowercased simple class name as the table name. Values are written into the text as literals:
 * primitive int, long, double and float bare, everything else in single quotes with embedded
 * quotes doubled by escape. The clause builders append each clause followed by the caller's
 * condition word, such as and or or, then cut the trailing separator off the end. querySql(Object,
 * String) also serves as the subquery for the paged and join variants. Columns follow the order
 * that getDeclaredFields returns.
 */
package com.sql;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SQLAnnotationHelper {

    /**
     * @param object
     *            数据库表对应的类,用来确定表名及相应的字段名称
     * @return 一句插入数据库的insterSql语句
     */
    public static String insertSql(Object object) {
        Class<?> temp = object.getClass();
        List<String> keys = new ArrayList<String>();
        List<String> values = new ArrayList<String>();
        StringBuffer buffer = new StringBuffer("insert into ").append(
                temp.getSimpleName().toLowerCase()).append("(");
        Field[] fields = temp.getDeclaredFields();
        SQL sql;
        boolean isNum;
        boolean isInt;
        boolean isLong;
        Object value;
        // Every @SQL field takes part, but a null value is left out, so that column falls back to
        // its default. Example: int id = 0, String title = "O'Neil" and double price = 2.5 on
        // class Book give insert into book(title,price) values ('O''Neil',2.5);
        for (Field field : fields) {
            field.setAccessible(true);
            isNum = isNum(field.getType());
            isInt = field.getType() == int.class;
            isLong = field.getType() == long.class;
            sql = field.getAnnotation(SQL.class);
            try {
                if (sql != null) {
                    value = field.get(object);
                    // Only primitive int and long count as unset at 0; a boxed Integer 0 or a
                    // double 0.0 is still written.
                    if ((isInt && (Integer) value == 0)
                            || (isLong && (Long) value == 0)) {
                        continue;
                    }
                    if (value == null) {
                        continue;
                    }
                    String valueStr = null;
                    if (isNum) {
                        valueStr = "" + value;
                    } else {
                        valueStr = "'" + escape(field.get(object)) + "'";
                    }
                    keys.add(field.getName().toLowerCase());
                    values.add(valueStr);
                }
            } catch (Exception e) {
            }
        }
        String str = null;
        int size = keys.size();
        // Commas go between entries only; with no qualifying field the result is insert into
        // book() values ();
        for (int i = 0; i < size; i++) {
            str = keys.get(i);
            buffer.append(str).append(i < size - 1 ? "," : "");
        }
        buffer.append(") values (");
        for (int i = 0; i < size; i++) {
            str = values.get(i);
            buffer.append(str).append(i < size - 1 ? "," : "");
        }
        buffer.append(");");
        return buffer.toString();
    }

    /**
     * 例：delete from XXX where name=XXX or id =XXX;
     * 
     * @param object
     *            删除的对象
     * @param condition
     *            删除条件(and,or)
     * @return 删除语句
     */
    public static String deleteSql(Object object, String condition) {
        StringBuffer buffer = new StringBuffer("delete from ");
        Class<?> temp = object.getClass();
        buffer.append(temp.getSimpleName().toLowerCase()).append(" where");
        Field[] fields = temp.getDeclaredFields();
        SQL sql;
        boolean isNum;
        boolean hasOne = false;
        Object value;
        for (Field field : fields) {
            field.setAccessible(true);
            isNum = isNum(field.getType());
            sql = field.getAnnotation(SQL.class);
            // A field becomes a clause only if its delete() operator is non-empty and its value is
            // not null, written as name, operator, value, then condition. Unlike insert and query,
            // a primitive 0 is kept here.
            if (sql == null || sql.delete().equals("")) {
                continue;
            }
            try {
                value = field.get(object);
                if (value == null) {
                    continue;
                }
                buffer.append(" ").append(field.getName().toLowerCase())
                        .append(" ").append(sql.delete())
                        .append(isNum ? " " : " '").append(isNum ? value : escape(value))
                        .append(isNum ? " " : "' ").append(condition);
                hasOne = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Cuts off the final condition word and leaves a trailing space. Example: name = "a" and
        // id = 3, both with delete = "=", and condition or build delete from book where name = 'a'
        // or id = 3 or, which loses its last two characters.
        return buffer.substring(0,
                buffer.length() - (hasOne ? condition.length() : 1));
    }

    /**
     * 通过对象去查询信息
     * 
     * @param object
     *            查询对象
     * @param condition
     *            条件(and,or)
     * @param skip
     *            页码,小于0时不分页
     * @param limit
     *            每页个数
     * @return 查询语句
     */
    public static String querySql(Object object, String condition, int skip,
            int limit) {
        StringBuffer buffer = new StringBuffer();
        String sqlString = querySql(object, condition);
        buffer.append(sqlString);
        // A negative page turns paging off; otherwise the page is scaled to a row offset. For
        // example, skip 2 and limit 10 append limit 20,10, which returns rows 21 to 30. The limit
        // lands after any order by the inner query added.
        if (skip >= 0) {
            buffer.append(" limit ").append(skip * limit).append(",")
                    .append(limit);
        }
        return buffer.toString();
    }

    /**
     * 连接两个表,左右连接由isLeft决定
     * 
     * @param leftObject
     *            左对象
     * @param rightObject
     *            右对象
     * @param leftCondition
     *            左对象的连接条件(and,or)
     * @param rightCondition
     *            右对象的连接条件(and,or)
     * @param isLeft
     *            是否为左链接
     * @return 连接后的sql语句
     */
    public static String queryJoinSql(DataBaseBean leftObject,
            DataBaseBean rightObject, String leftCondition,
            String rightCondition, boolean isLeft) {
        // Both sides are full querySql subqueries aliased temp1 and temp2, only temp1's columns
        // are selected, and isLeft false writes right join.
        StringBuffer sql = new StringBuffer("select ");
        sql.append("temp1.").append("* ");
        sql.append("from (").append(querySql(leftObject, leftCondition))
                .append(")temp1 ").append(isLeft ? "left" : "right")
                .append(" join (").append(querySql(rightObject, rightCondition))
                .append(")temp2 ");
        sql.append(leftJoinOn(leftObject.getClass(), rightObject.getClass()));
        return sql.toString();
    }

    private static String leftJoinOn(@SuppressWarnings("rawtypes") Class left,
            @SuppressWarnings("rawtypes") Class right) {
        StringBuffer buffer = new StringBuffer(" on (");
        SQL sql;
        boolean findLeft = false;
        for (Field field : left.getDeclaredFields()) {
            // 搜索此字段
            sql = field.getAnnotation(SQL.class);
            if (sql == null) {
                continue;
            }
            findLeft = sql.left();
            if (findLeft) {
                buffer.append("temp1").append(".")
                        .append(field.getName().toLowerCase()).append(" = ");
                break;
            }
        }
        if (findLeft) {
            for (Field field : right.getDeclaredFields()) {
                // 搜索此字段
                sql = field.getAnnotation(SQL.class);
                if (sql == null) {
                    continue;
                }
                findLeft = sql.left();
                if (findLeft) {
                    buffer.append("temp2").append(".")
                            .append(field.getName().toLowerCase()).append(")");
                    break;
                }
            }
        }
        return findLeft ? buffer.toString() : " ";
    }

    /**
     * 通过对象去查询信息
     * 
     * @param object
     *            查询对象
     * @param condition
     *            条件(and,or)
     * @return 查询语句
     */
    public static String querySql(Object object, String condition) {
        Class<?> temp = object.getClass();
        StringBuffer buffer = new StringBuffer("select * from ")
                .append(temp.getSimpleName().toLowerCase()).append(" where ");
        StringBuffer orderBy = new StringBuffer(" order by ");
        Field[] fields = temp.getDeclaredFields();
        boolean isNum;
        boolean isInt;
        boolean isLong;
        boolean hasQuery = false;
        SQL sql;
        Object value;
        boolean hasOrderBy = false;
        for (Field field : fields) {
            field.setAccessible(true);
            // 只有标注了query的字段才加入查询语句
            isNum = isNum(field.getType());
            isInt = field.getType() == int.class;
            isLong = field.getType() == long.class;
            // 搜索此字段
            sql = field.getAnnotation(SQL.class);
            if (sql == null) {
                continue;
            }
            // A field with a non-empty query() always becomes a condition, and its orderBy() is
            // then ignored. Only fields without query() feed order by, each written as table.field
            // followed by its orderBy text.
            if (sql.query().equals("")) {
                // 不是查询时判断是否为asc或是desc
                if (!sql.orderBy().equals("")) {
                    hasOrderBy = true;
                    orderBy.append(temp.getSimpleName().toLowerCase())
                            .append(".").append(field.getName().toLowerCase())
                            .append(" ").append(sql.orderBy()).append(",");
                }
                continue;
            }
            try {
                value = field.get(object);
                // 如果数字类型===0时忽略
                if (value == null || (isInt && (Integer) value == 0)
                        || (isLong && (Long) value == 0)) {
                    continue;
                }
                buffer.append(" ").append(field.getName().toLowerCase())
                        .append(" ").append(sql.query())
                        .append(isNum ? " " : " '").append(isNum ? value : escape(value))
                        .append(isNum ? " " : "' ").append(condition);
                hasQuery = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String sqlString = null;
        // With no condition, the where part is replaced by a bare select. Example: name = "%a%"
        // with query like, long time with orderBy desc, and condition and give select * from book
        // where  name like '%a%'  order by book.time desc.
        sqlString = hasQuery ? buffer.substring(0, buffer.length()
                - condition.length()) : "select * from "
                + temp.getSimpleName().toLowerCase();
        sqlString += hasOrderBy ? orderBy.substring(0, orderBy.length() - 1)
                : "";
        return sqlString;
    }

    /**
     * 例：update XXX set name=XXX where id=XXX;
     * 
     * @param object
     *            更新的对象
     * @param condition
     *            更新的条件(and,or)
     * @return 更新语句
     */
    public static String updateSql(Object object, String condition) {
        Class<? extends Object> temp = object.getClass();
        StringBuffer buffer = new StringBuffer("update ").append(temp
                .getSimpleName().toLowerCase());
        StringBuffer set = new StringBuffer(" set ");
        StringBuffer where = new StringBuffer(" where ");
        Field[] fields = temp.getDeclaredFields();
        boolean isNum;
        boolean isInt;
        boolean isLong;
        Object value;
        // Every declared field's value is read before its annotation is checked, and a null or a
        // primitive 0 is dropped, so an int or long can never be set to or matched against 0. A
        // field with set = true goes only into set, even if update() is also given.
        for (Field field : fields) {
            field.setAccessible(true);
            isNum = isNum(field.getType());
            isInt = field.getType() == int.class;
            isLong = field.getType() == long.class;
            try {
                value = field.get(object);
                // 如果数字类型===0时忽略
                if (value == null || (isInt && (Integer) value == 0)
                        || (isLong && (Long) value == 0)) {
                    continue;
                }
                // 如果有更新的字段加入更新条件
                SQL sql = field.getAnnotation(SQL.class);
                if (sql == null) {
                    continue;
                }
                if (sql.set()) {
                    set.append(" ").append(field.getName().toLowerCase())
                            .append("=").append(isNum ? " " : " '")
                            .append(isNum ? value : escape(value)).append(isNum ? " " : "' ")
                            .append(",");
                } else if (!sql.update().equals("")) {
                    where.append(" ").append(field.getName().toLowerCase())
                            .append(" ").append(sql.update())
                            .append(isNum ? " " : " '").append(isNum ? value : escape(value))
                            .append(isNum ? " " : "' ").append(condition);
                }
            } catch (Exception e) {
            }
        }
        // Trims the last comma from set and the condition word from where. Example: String title =
        // "B" with set = true, int id = 5 with update = "=", and condition and give update book
        // set  title= 'B'  where  id = 5 ;
        buffer.append(set.substring(0, set.length() - 1)).append(
                where.substring(0, where.length() - condition.length()));
        buffer.append(";");
        return buffer.toString();
    }

    // 是否为数字类型(int,long,double,float)
    private static boolean isNum(Class<?> type) {
        // Only these primitives count as numbers; a boxed Integer or Long, or a boolean, is quoted
        // like a string.
        return type == int.class || type == long.class
                || type == double.class || type == float.class;
    }

    // 字符串常量中的单引号转义为两个单引号
    private static String escape(Object value) {
        // Example: O'Neil becomes O''Neil, which is how SQL writes a quote inside a string
        // literal.
        return String.valueOf(value).replace("'", "''");
    }

}
