/*
 * スタブ: 製造元ライブラリの設定実装の代替です。java.util.Properties を読みます。
 */
package jp.co.telranex.util.config;

import java.util.Properties;

/**
 * Properties による設定情報
 */
public class PropertiesConfiguration implements IConfiguration {
	/** 設定値 */
	Properties props;

	/**
	 * コンストラクタ
	 * @param props 設定値
	 */
	public PropertiesConfiguration( Properties props ) {
		this.props = props;
	}

	public String get( String key ) throws Exception {
		String ret = props.getProperty( key );
		if( ret == null ) throw new Exception( "no config key:" + key );
		return ret;
	}

	public String get( String key, String def ) {
		return props.getProperty( key, def );
	}
}
