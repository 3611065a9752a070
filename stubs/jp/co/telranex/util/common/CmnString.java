/*
 * スタブ: 製造元ライブラリ jp.co.telranex.util.common.CmnString の代替実装です。
 * 呼び出し元が使うメンバーのみを持ちます。
 */
package jp.co.telranex.util.common;

import java.util.regex.Pattern;

/**
 * 文字列ユーティリティ
 */
public class CmnString {

	/**
	 * 区切り文字で分割します。空の項目も末尾の空の項目も残します。
	 * @param s 文字列
	 * @param delim 区切り文字
	 * @return 項目
	 */
	public static String[] getStringToken( String s, String delim ) {
		return s.split( Pattern.quote( delim ), -1 );
	}
}
