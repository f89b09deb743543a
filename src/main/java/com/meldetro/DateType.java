/*
 * Date units and relative spans, from the current moment to before this year.
 */
package com.meldetro;

public enum DateType {
NOW,
YEAR,
MONTH,
DAY,
HOUR,
TODAY,
YESTERDAY,
BEFORE_YESTERDAY,
THIS_MONTH,
THIS_YEAR,
BEFORE_THIS_YEAR}
