/*
 * Draws every chart type end to end through GraphService from a shared folder of rate files.
 * writeData runs once per class and writes three sets of files: minute ticks for the last four
 * days, split into one file per day, plus hourly and daily candles at a constant 150.001. It must
 * finish before settings or draw run, because both read the static dir. draw runs init and start,
 * then loads the written JPEG. The pixel checks rely on columns, which RateGraphTest also uses.
 */
package jp.co.telranex.fxchart.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Properties;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jp.co.telranex.util.common.CmnDate;
import jp.co.telranex.util.config.PropertiesConfiguration;
import jp.co.telranex.util.daemon.IService;

/**
 * GraphService のテスト。現在から遡った一定値 150.001 のデータで各種グラフを描きます。
 * y 軸は 150.00～150.01 になり、データの行はグラフ領域の下から 1 割の位置です。
 */
public class GraphServiceTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The midpoint of these two rates is 150.001, the same value the candle files hold. This keeps
	 * every chart type on one data row.
	 */
	static final String RATES = "150.000\t150.002";
	static File dir;

	@BeforeClass
	public static void writeData() throws Exception {
		dir = tmp.getRoot();
		// ティック: 4 日前から 1 分ごと
		CmnDate dt = new CmnDate();
		dt.add( Calendar.DATE, -4 );
		PrintWriter pw = null;
		String day = "";
		// now is fixed once, so the loop stops at that moment. A new rate.yyyyMMdd file, inside a
		// yyyyMM folder, is opened whenever the day changes, and the previous writer is closed.
		// Four days of minutes always open at least one writer, so the pw.close() after the loop
		// has something to close.
		for( CmnDate now = new CmnDate(); dt.before( now ); dt.add( Calendar.MINUTE, 1 ) ) {
			if( !dt.format( "yyyyMMdd" ).equals( day ) ) {
				if( pw != null ) pw.close();
				day = dt.format( "yyyyMMdd" );
				new File( dir, dt.format( "yyyyMM" ) ).mkdirs();
				pw = new PrintWriter( new File( dir, dt.format( "yyyyMM" ) + "/rate." + day ) );
			}
			pw.println( "USD\tJPY\tSP\t" + RATES + "\tx\t" + dt.format( "yyyy-MM-dd HH:mm:ss" ) );
		}
		pw.close();
		// This writes 200 hours and 3100 days back from now, so the longer spans also have data.
		candles( "rate.hour", Calendar.HOUR, 200, "yyyyMMddHH" );
		candles( "rate.day", Calendar.DATE, 3100, "yyyyMMdd" );
	}

	/** MakeCandle の形式で一定値のローソクを書きます。 */
	static void candles( String name, int field, int count, String fmt ) throws Exception {
		CmnDate dt = new CmnDate();
		dt.add( field, -count );
		try( PrintWriter pw = new PrintWriter( new File( dir, name ) ) ) {
			// The loop is inclusive, so it writes count + 1 rows, and the last row carries the
			// current time.
			for( int i = 0; i <= count; i++, dt.add( field, 1 ) ) {
				pw.println( "USD\tJPY\tSP\t150.001\t150.001\t150.001\t150.001\t" + dt.format( fmt ) );
			}
		}
	}

	/** 450x310 で type.jpg に描く設定 */
	static Properties settings( String type, String... keyValues ) {
		Properties p = new Properties();
		p.setProperty( "file", new File( dir, type + ".jpg" ).getPath() );
		p.setProperty( "ratedir", dir.getPath() );
		p.setProperty( "ccy", "USDJPY" );
		p.setProperty( "type", type );
		p.setProperty( "width", "450" );
		p.setProperty( "height", "310" );
		for( int i = 0; i < keyValues.length; i += 2 ) p.setProperty( keyValues[i], keyValues[i + 1] );
		return p;
	}

	/** GraphService で描いて読み戻します。 */
	static BufferedImage draw( String type, String... keyValues ) throws Exception {
		Properties p = settings( type, keyValues );
		GraphService gs = new GraphService();
		gs.init( new PropertiesConfiguration( p ) );
		gs.start();
		// The status after start() must be WAIT before the file is read. The size checks confirm
		// that width and height were applied.
		assertEquals( IService.Status.WAIT, gs.getStatus() );
		BufferedImage img = ImageIO.read( new File( p.getProperty( "file" ) ) );
		assertEquals( 450, img.getWidth() );
		assertEquals( 310, img.getHeight() );
		return img;
	}

	/**
	 * x0～x1 の列のうち、y0～y1 の行に暗い画素(minRed が 0 の時)か、赤が minRed 以上で緑が暗い画素がある列の数
	 */
	public static int columns( BufferedImage img, int x0, int x1, int y0, int y1, int minRed ) {
		int n = 0;
		for( int x = x0; x <= x1; x++ ) {
			for( int y = y0; y <= y1; y++ ) {
				int rgb = img.getRGB( x, y );
				int r = rgb >> 16 & 0xff;
				boolean dark = r < 90 && ( rgb & 0xff ) < 90;
				if( ( minRed > 0 ? r >= minRed : dark ) && ( rgb >> 8 & 0xff ) < 90 ) {
					n++;
					break;
				}
			}
		}
		return n;
	}

	/** グラフ領域(35,5)-(450,290) の全幅で数えます。 */
	static int columns( BufferedImage img, int y0, int y1, int minRed ) {
		return columns( img, 36, 448, y0, y1, minRed );
	}

	/** データの行(y=261 前後)はほぼ全幅が暗く、上の空の行は(週末の区切り線を除いて)暗くない */
	static void assertDrawnAtDataRowOnly( BufferedImage img ) {
		// With the axis from 150.00 to 150.01, the value 150.001 sits at y = 290 - 0.1 * 285 =
		// 261.5. Rows 258 to 265 bracket that line, and more than 300 of the 413 columns must hit
		// it.
		int data = columns( img, 258, 265, 0 );
		int empty = columns( img, 40, 200, 0 );
		assertTrue( "data columns " + data, data > 300 );
		assertTrue( "empty columns " + empty, empty <= 6 );
	}

	@Test
	public void tick() throws Exception {
		assertDrawnAtDataRowOnly( draw( "TICK" ) );
	}

	@Test
	public void fiveMinutes() throws Exception {
		assertDrawnAtDataRowOnly( draw( "5MIN" ) );
	}

	@Test
	public void hour() throws Exception {
		assertDrawnAtDataRowOnly( draw( "HOUR" ) );
	}

	@Test
	public void day() throws Exception {
		assertDrawnAtDataRowOnly( draw( "DAY" ) );
	}

	@Test
	public void week() throws Exception {
		assertDrawnAtDataRowOnly( draw( "WEEK" ) );
	}

	@Test
	public void month() throws Exception {
		assertDrawnAtDataRowOnly( draw( "MONTH" ) );
	}

	@Test
	public void optionsDrawMovingAverageCurrentPriceAndBackground() throws Exception {
		File ttm = new File( dir, "ttm.txt" );
		// The current price is (150.007 + 150.005) / 2 = 150.006. That gives y = 290 - 0.6 * 285 =
		// 119, which rows 116 to 122 check.
		Files.write( ttm.toPath(), ( "USD\t150.007\t150.005\t" + new CmnDate().getString() + "\n" ).getBytes() );
		BufferedImage bgimg = new BufferedImage( 10, 10, BufferedImage.TYPE_INT_RGB );
		// Every pixel is set to light blue 0xc0c0ff.
		for( int i = 0; i < 100; i++ ) bgimg.setRGB( i % 10, i / 10, 0xc0c0ff );
		File bg = new File( dir, "bg.png" );
		ImageIO.write( bgimg, "png", bg );
		BufferedImage img = draw( "DAY", "ma", "5", "ttmfile", ttm.getPath(), "bgimage", bg.getPath() );
		// 移動平均(一定値なのでデータの行)と現在値 150.006 の線は赤、空いた所は背景の薄い青
		assertTrue( columns( img, 258, 265, 120 ) > 300 );
		assertTrue( columns( img, 116, 122, 120 ) > 300 );
		int rgb = img.getRGB( 200, 60 );
		// For the background colour, blue minus red is 0xff - 0xc0 = 63, which clears the 40
		// threshold. A white or gray pixel would give 0.
		assertTrue( ( rgb & 0xff ) - ( rgb >> 16 & 0xff ) > 40 );
	}

	@Test
	public void initFailsOnIllegalTypeOrMissingWidth() throws Exception {
		try {
			// draw calls init, so an unknown type fails there before anything is drawn.
			draw( "YEAR" );
			fail();
		} catch( Exception e ) {
			assertEquals( "illegal span:YEAR", e.getMessage() );
		}
		Properties p = settings( "DAY" );
		// Without the width key, init alone must throw with a message that names width.
		p.remove( "width" );
		try {
			new GraphService().init( new PropertiesConfiguration( p ) );
			fail();
		} catch( Exception e ) {
			assertTrue( e.getMessage().contains( "width" ) );
		}
	}
}
