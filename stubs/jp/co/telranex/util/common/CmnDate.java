/*
 * スタブ: 製造元ライブラリ jp.co.telranex.util.common.CmnDate の代替実装です。
 * 呼び出し元が使うメンバーのみを持ちます。
 */
package jp.co.telranex.util.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 日付クラス(GregorianCalendar の拡張)
 */
public class CmnDate extends GregorianCalendar {
	private static final long serialVersionUID = 1L;

	/** 現在日時 */
	public CmnDate() {
		super();
	}

	/**
	 * 文字列からの生成
	 * @param s 日付文字列
	 * @param pattern SimpleDateFormat の書式
	 */
	public CmnDate( String s, String pattern ) throws ParseException {
		super();
		setDate( s, pattern );
	}

	/**
	 * yyyyMMdd 形式の文字列からの生成
	 * @param s 日付文字列
	 */
	public CmnDate( String s ) throws ParseException {
		this( s, "yyyyMMdd" );
	}

	/**
	 * Date からの生成
	 * @param date 日時
	 */
	public CmnDate( Date date ) {
		super();
		setTime( date );
	}

	/**
	 * 文字列を解析して日時を置き換えます。
	 * @param s 日付文字列
	 * @param pattern SimpleDateFormat の書式
	 */
	public void setDate( String s, String pattern ) throws ParseException {
		setTime( new SimpleDateFormat( pattern ).parse( s ) );
	}

	/**
	 * 書式化
	 * @param pattern SimpleDateFormat の書式
	 * @return 日付文字列
	 */
	public String format( String pattern ) {
		return new SimpleDateFormat( pattern ).format( getTime() );
	}

	/**
	 * 日付のみの文字列(yyyy/MM/dd)
	 * @return 日付文字列
	 */
	public String getString() {
		return format( "yyyy/MM/dd" );
	}

	/** 時、分、秒、ミリ秒を 0 にします。 */
	public void clearTime() {
		set( Calendar.HOUR_OF_DAY, 0 );
		set( Calendar.MINUTE, 0 );
		set( Calendar.SECOND, 0 );
		set( Calendar.MILLISECOND, 0 );
	}
}
