/*
 * Static helpers for random strings and numbers, and for short readable forms of counts and byte
 * sizes. numberFormat relies on getNumberGrade mapping a digit count onto NumberEnum order.
 */
package com.web.math;

/**
 * 随机字符、随机数字（字符数字形式的）
 * 
 */
public class RandomUtils{
	
	public static String numberFormat(int number){
		String num = null;
		NumberEnum numberGrade = getNumberGrade(number);
		switch (numberGrade) {
		case TEN_THOUSANDS:
		case ONE_HUNDREDS_MILLION:
			// The ordinal minus one is the unit's power of ten: 54321 is TEN_THOUSANDS (ordinal
			// 5), and 54321/10^4 truncates to 5, giving 5万; 2000000000 has ten digits, so its
			// grade has ordinal 9 and it gives 20亿.
			int scaled = (int)(number / Math.pow(10, numberGrade.ordinal()-1));
			num = scaled + numberGrade.getDes();
			break;
		default:
			// Other grades, negatives included, print the number unchanged, so 123456 stays
			// 123456.
			num = number + "";
			break;
		}
		return num;
	}
	
	//定义转换成相应字母的起始位数
	private static final int NUM = '0';
	private static final int SMALL_LETTER = 'a'-10;
	private static final int CAPITAL_LETTER = 'A'-36;
	public static String getRandomString(int lenth){
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < lenth; i++) {
			char c = (char)(NUM);
			// ran is 0 to 61: 0-9 map to digits, 10-35 to a-z and 36-61 to A-Z, so 37 gives 'B'.
			// The three branches cover every value, so the initial '0' is always replaced.
			int ran = (int)(Math.random()*62);
			if(ran < 10){
				c = (char)(ran+NUM);
			}else if(ran >= 10 && ran < 36){
				c = (char)(ran+SMALL_LETTER);
			}else if(ran >= 36){
				c = (char)(ran+CAPITAL_LETTER);
			}
			buffer.append(c);
		}
		return buffer.toString();
	}
	
	public static String getNumberToString(int length){
		return getNumber(length)+"";
	}
	
	/**
	 * 获取固定位数的随机整数
	 * @param length
	 * @return
	 */
	public static int getNumber(int length){
		if(length<0)
			throw new RuntimeException(length+" :less zero");
		// For length 3 this is 100 to 1000, giving 100 to 999; length 0 gives start (int)0.1 = 0
		// and end 1, so the result is 0.
		int start = (int)Math.pow(10, length-1);
		int end = (int)Math.pow(10, length);
		return getInt(start,end);
	}
	/*
	 * 从start-end之间随机
	 */
	public static int getInt(int start,int end){
		// start is inclusive and end exclusive because Math.random is below 1, and the cast
		// truncates toward zero.
		return (int)((start+Math.random()*(end-start)));
	}
	
	//随机浮点
	public static float getFloat(float start,float end){
		return (float)(start+Math.random()*(end-start));
	}
	
	//随机双精度
	public static double getDouble(double start,double end){
		return(start+Math.random()*(end-start));
	}
	
	/**
	 * 转换成对应的数字级别
	 * @param number
	 * @return
	 */
	public static NumberEnum getNumberGrade(int number){
		// Any negative number keeps NEGATIVE.
		NumberEnum numberEnum = NumberEnum.NEGATIVE;
		if(number >= 0){
			// The index is the digit count: 0 gives UNIT. Ten-digit numbers have no constant of
			// their own and take the last, ONE_HUNDREDS_MILLION (亿).
			numberEnum = NumberEnum.values()[Math.min((number+"").length(), NumberEnum.values().length-1)];
		}
		return numberEnum;
	}
	
	/**
	 * 转换成符合日常习惯的单位大小(以1024为进制)
	 * 
	 * @param size
	 * @return
	 */
	public static String formatStorageSize(long size)
	{
		long K = 1024l;
		long M = K * 1024l;
		long G = M * 1024l;
		long T = G * 1024l;
		String string = "";
		// Integer division truncates, so 1536 gives 1K and 1048575 gives 1023K.
		if(size < K)//b
			string = size+"B";
		else if(size >= K && size <M)//k
			string = (size/K) + "K";
		else if(size >= M && size <G)//M
			string = (size/M) + "M";
		else if(size >= G && size <T)//G
			string = (size/G) + "G";
		else if(size >= T)
			string = (size/T) +"T";
		return string;
	}
	
}
