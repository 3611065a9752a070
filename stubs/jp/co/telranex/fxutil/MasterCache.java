/*
 * スタブ: 製造元ライブラリ jp.co.telranex.fxutil.MasterCache の代替です。
 * 通貨ペアをマスタファイル(システムプロパティ masterfile、既定 conf/ccypair.tsv)から読みます。
 * 書式: ccy1 <TAB> ccy2 <TAB> 小数点以下の桁数
 */
package jp.co.telranex.fxutil;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * マスタデータキャッシュ
 */
public class MasterCache {
	static MasterCache instance;

	/** ccy1 + ccy2 をキーにした通貨ペア */
	Map<String,CcyPair> pairs = new HashMap<String,CcyPair>();

	MasterCache( String file ) throws IOException {
		for( String line : Files.readAllLines( Paths.get( file ) ) ) {
			String[] tok = line.trim().split( "\t" );
			if( tok.length < 3 ) continue;
			pairs.put( tok[0] + tok[1], new CcyPair( new Ccy( tok[0] ), new Ccy( tok[1] ), Integer.parseInt( tok[2].trim() ) ) );
		}
	}

	/** インスタンスの取得 */
	public static synchronized MasterCache getInstance() {
		if( instance == null ) {
			try {
				instance = new MasterCache( System.getProperty( "masterfile", "conf/ccypair.tsv" ) );
			} catch( IOException e ) {
				throw new UncheckedIOException( e );
			}
		}
		return instance;
	}

	/**
	 * 通貨ペアの取得
	 * @return 通貨ペア、マスタに無ければ null
	 */
	public CcyPair getCcyPair( String ccy1, String ccy2 ) {
		return pairs.get( ccy1 + ccy2 );
	}
}
