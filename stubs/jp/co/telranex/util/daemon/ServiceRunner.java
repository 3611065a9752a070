/*
 * スタブ: サービスを起動するデーモン(再現しないホスト)の代わりの簡易ランナーです。
 * 使い方: ServiceRunner <サービスクラス> <properties ファイル>
 */
package jp.co.telranex.util.daemon;

import java.io.FileInputStream;
import java.util.Properties;

import jp.co.telranex.util.config.PropertiesConfiguration;

/**
 * init、start、stop を一度ずつ呼び、状態を表示します。
 */
public class ServiceRunner {

	public static void main( String[] args ) throws Exception {
		Properties props = new Properties();
		try( FileInputStream in = new FileInputStream( args[1] ) ) {
			props.load( in );
		}
		AbstractService service = (AbstractService)Class.forName( args[0] ).getDeclaredConstructor().newInstance();
		try {
			service.init( new PropertiesConfiguration( props ) );
		} catch( Exception e ) {
			System.err.println( "init error: " + e );
			System.out.println( service );
			System.exit( 1 );
		}
		service.start();
		service.stop();
		System.out.println( service );
		if( service.getStatus() == IService.Status.ERROR ) System.exit( 1 );
	}
}
