/*
 * Supplies the Japanese installer messages as a ListResourceBundle, where getContents hands back
 * the fixed static table of key/message pairs. A second path reads key/value pairs from a
 * properties file in the user's home directory. The constructor builds that file's path.
 * initIStream opens a stream on it, readProperties fills two parallel vectors from that stream,
 * and getObjectArray turns the vectors into a two-column array of the same shape as the static
 * table. These three methods must run in that order, because each one depends on state the
 * previous one leaves in the instance fields.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.ListResourceBundle;
import java.util.Properties;
import java.util.Vector;

/**
 * This class gets a list of Japanese key/value pairs.
 */
public class AnzResource_ja extends ListResourceBundle {
	  /**
	   * The leading backslash acts as the path separator when the constructor appends this name
	   * directly to the user's home directory.
	   */
	  private static String filename = "\\install_ja.properties";
	  private String resFile;
	  /**
	   * keyList and valueList are parallel: index i of each forms one pair. Only readProperties
	   * appends to them, so calling it twice adds every pair a second time.
	   */
	  private Vector keyList = new Vector();
	  private Vector valueList = new Vector();
	  /**
	   * Set by initIStream and read by readProperties. If initIStream returned false before
	   * assigning it, this is still null and Properties.load throws a NullPointerException, which
	   * readProperties catches and prints.
	   */
	  private FileInputStream fis;

	
	    public AnzResource_ja() {
	        // Only the file path is worked out here; nothing is opened or read until initIStream
	        // is called.
	        Properties userProps=System.getProperties();              
	        String userhome=userProps.getProperty("user.home"); 
	         // For example, a user.home of C:\Users\a gives C:\Users\a\install_ja.properties as
	         // resFile.
	         resFile=userhome+filename;        
		}
	    
	    /**
	     * Returns the static contents table, not the pairs read from the file. ListResourceBundle
	     * calls this to build its lookup, so getString("Port_in_use_desc") resolves against
	     * contents only.
	     */
	    public Object[][] getContents() {
			return contents;
		} 
	    
		/**
		 * Initialize the input stream for the properties list.
		 */
		protected boolean initIStream() {
			File f = new File(resFile);
			// A missing or unreadable file gives false without touching fis, so the caller must
			// check the result before calling readProperties.
			if (!f.exists() || !f.canRead())
				return false;
			try {
				// The stream is kept in the fis field for readProperties, which reads it to the
				// end.
				fis = new FileInputStream(f);
				return true;
			} catch (Exception e) {
    			// Any failure to open the file is reported with a fixed message on standard output
    			// and turned into a false result instead of an exception.
    			System.out.println("initIStream における例外");
				return false;
			}
		}


		/**
		 * Read properties from the file.
		 */
		protected void readProperties() throws IOException {
			try {
				Properties resourceProps = new Properties();
				resourceProps.load(fis);

				// propertyNames yields keys in the hash table's order, not file order, so the
				// vector positions do not follow the line order of the file.
				Enumeration e = resourceProps.propertyNames();
				while (e.hasMoreElements()) {
					// The cast holds because load stores only String keys.
					String key = (String) e.nextElement();
					String value = resourceProps.getProperty(key);

					// load already drops leading blanks of keys and values but keeps trailing
					// blanks of a value. For example, the line "Init_text=abc  " gives "abc  ",
					// which trim reduces to "abc". Both vectors are appended in the same step,
					// which keeps the indexes aligned.
					keyList.add(key.trim());
					valueList.add(value.trim());
				}
			} catch (Exception e) {
				// Every exception is printed and swallowed, including a NullPointerException for a
				// null fis or an IOException from load. The declared IOException therefore never
				// leaves this body, and pairs added before the failure stay in the vectors.
				e.printStackTrace();
			}

		}
		/**
		 * Convert the contents of the two vectors into the format that suits
		 * Object[][].
		 */
		protected Object[][] getObjectArray() {
			// Rows are counted from keyList alone. This relies on valueList having the same size,
			// which readProperties keeps by adding to both together. Empty vectors give a zero-row
			// array.
			Object[][] list = new Object[keyList.size()][2];
			for (int i = 0; i < keyList.size(); i++) {
				// Column 0 holds the key and column 1 the value, matching the layout
				// ListResourceBundle expects from getContents.
				list[i][0] = (String) keyList.elementAt(i);
				list[i][1] = (String) valueList.elementAt(i);
			}
			// The array is built fresh on each call, so changes to it do not reach the vectors.
			return list;
		}

	/**
	 * Key Value List for Japanese
	 */
 static final Object[][] contents = {
  {"Signon_cancel",
   "ユーザによりリモートマシンへのログインがキャンセルされました。Analyzer Server をインストールするには、リモート iSeries マシンにアクセスできなければなりません。セットアップ プログラムを再起動して、接続情報を入力してください。"},
  {"Signon_cancel_desc","ログインは失敗しました。"},
  {"Port_in_use","入力されたポートは、他のサービスが使用しています。利用可能なポート番号を入力してください。"},
  {"Port_in_use_desc","使用中のポート。"},
  {"JDK_missing","JDK 1.4 がターゲット システムにインストールされていないか、エラー状態です。JDK 1.4 をインストールしてから、もう一度セットアップを実行してください。"},
  {"JDK_missing_patch","ターゲット システムに、JDK 1.4 がインストールされていないか、またはエラー状態になっています。JDK 1.4 をインストールしてから、もう一度セットアップを実行してください。"},
  {"JDK_missing_desc","JDK がインストールされていません。"},
  {"HostServers_missing","HostServers がターゲット システムにインストールされていないか、エラー状態です。HostServers をインストールしてから、もう一度セットアップを実行してください。"},
  {"HostServers_missing_patch","HostServers がターケット システムにインストールされていないか、またはエラー状態です。HostServers をインストールしてから、もう一度セットアップを実行してください。"},
    {"HostServers_missing_desc","HostServers がインストールされていません。"},
  {"SetVersion_error","環境変数の設定時に、内部エラーが発生しました。SPSS テクニカル サポートにお問い合わせください。"},
  {"SetVersion_error_patch","環境変数の設定時に、内部エラーが発生しました。SPSS テクニカル サポートにお問い合わせください。"},
  {"SetVersion_error_desc","バージョンが設定されていません。"},
  {"QShell_missing","QShell がターゲット システムにインストールされていないか、エラー状態です。QShell をインストールしてから、もう一度セットアップを実行してください。"},
  {"QShell_missing_patch","QShell がターゲット システムにインストールされていないか、エラー状態です。QShell をインストールしてから、もう一度セットアップを実行してください。"},
  {"QShell_missing_desc","QShell がインストールされていません。"},
  {"Toolbox_missing","iSeries Toolbox for Java がターゲット システムにインストールされていないか、エラー状態です。iSeries Toolbox for Java をインストールしてから、もう一度セットアップを実行してください。"},
  {"Toolbox_missing_patch","iSeries Toolbox for Java がターゲット システムにインストールされていないか、エラー状態です。iSeries Toolbox for Java をインストールしてから、もう一度セットアップを実行してください。"},
  {"Toolbox_missing_desc","AS/400 Toolbox for Java がインストールされていません。"},
  {"OS_unknown","リモート マシンの OS レベルを判断できませんでした。SPSS テクニカル サポートにお問い合わせください。"},
  {"OS_unknown_patch","リモート マシンの OS レベルを判断できませんでした。SPSS テクニカル サポートにお問い合わせください。"},
  {"OS_unknown_desc","OS レベルが不明です。"},
  {"OS_unsupported","Analyzer とは互換性のない OS のバージョンです。V5R1 または V5R2 が動作しているマシン上にインストールしてください。"},
  {"OS_unsupported_patch","Analyzer とは互換性のない OS のバージョンです。V5R1 または V5R2 が動作しているマシン上にインストールしてください。"},
  {"OS_unsupported_desc","サポートしていない OS レベルです。"},
  {"Prereq_error","前提条件のチェック時に内部エラーが発生しました。SPSS テクニカル サポートにお問い合わせください。"},
  {"Prereq_error_desc","エラー チェックの前提条件。"},
  {"Params_file_error","環境変数の設定時に、内部エラーが発生しました。SPSS テクニカル サポートにお問い合わせください。"},
  {"Params_file_error_desc","パラメータ ファイルが見つかりません。"},
  {"Prereq_not_met","<p>Analyzer for iSeries のインストール</p><p>Analyzer のインストールには、次のものが必要です。<ul><li>ユーザには、*SECOFR 権限と、*ALLOBJ、*IOSYSCFG、*SAVSYS、*JOBCTL、および *SECADM が必要です。</li><li> JDK 1.4以上 </li><li> OS/400 V5R2 以上 </li></ul> </p>"},
  {"Prereq_not_met_patch","<p>Analyzer for iSeries パッチ</p><p>Analyzer のインストールには、次のものが必要です。<ul><li>ユーザには、*SECOFR 権限と、*ALLOBJ、*IOSYSCFG、*SAVSYS、*JOBCTL、および *SECADM が必要です。</li>     <li> JDK 1.4以上 </li>     <li> OS/400 V5R2 以上 </li>     </ul> </p>"},
  {"Prereq_not_met_desc","前提条件を満たしていません。"},
  {"Port_invalid","エラー：入力されたポートは無効です。10000～65535 の範囲にある、利用可能なポート番号を入力してください。"},
  {"Port_invalid_desc","無効なポート番号。"},
  {"No_open_port","お使いのシステムで、10000～65535 の範囲で開いているポートが見つかりませんでした。この範囲内の適切なポートを解放してから、もう一度セットアップを実行してください。"},
  {"No_open_port_desc","開かれているポートが見つかりませんでした。"},
  {"Welcome_text","<p><b>ShowCase Analyzer Server のインストール</b></p>  <p>ShowCase Analyzer のインストールによう" + 
  		"こそ。このプログラムは、Analyzer のインストールと環境設定をお手伝いいたします。</p><p>作業を続行する前に、『ShowCase Analyzer Guide』をお読みになってください。</p>  <p>インストール作業を途中で中止するには、[キャンセル] を押してください。</p> "},
  {"welcome_text_patch","<p><b>ShowCase Analyzer パッチ</b></p>  <p>ShowCase Analyzer のパッチのインストールにようこそ。このプログラムを使って、Analyzer サーバ ライブラリに、必要なアップデートと機能拡張を行うことができます。</p><br><br>このパッチを適用する前に、次の作業を行ってください。<ul> <li>SAVANZ コマンドを使って、Analyzer データをバックアップする。</li> <li>Analyzer Server を停止する。</li></ul> "},
  {"welcome_desc_patch","ShowCase Analyzer パッチのインストール"},
  {"Signon_request","左上に表示されている [サーバーにログイン] ダイアログ ボックスから、Analyzer をインストールする iSeries にログインしてください。[サーバーにログイン] ダイアログ ボックスが表示されない場合は、ダイアログ ボックスが表示されるまで、Alt+Tabキーを数回押してください。インストールを行うには、*SECOFR または同等のユーザ権限が必要です。\n\n システム：Analyzer をインストールする iSeries のシステム名または IP アドレス。\n ユーザ名：システムでお使いのユーザ名。\n パスワード：システムでお使いのパスワード。"},
  {"Signon_request_patch","左上に表示されている [サーバーにログイン] ダイアログ ボックスから、パッチをインストールする iSeries にログインしてください。[サーバーにログイン] ダイアログ ボックスが表示されない場合は、ダイアログ ボックスが表示されるまで、Alt+Tabキーを数回押してください。インストールを行うには、*SECOFR または同等のユーザ権限が必要です。\n\n システム：パッチをインストールする iSeries のシステム名または IP アドレス。\n ユーザ名：システムでお使いのユーザ名。\n パスワード：システムでお使いのパスワード。"},
  {"Init_text","サーバ ハードウェアにインストール プログラムを転送するための準備が完了しました。<BR><BR>この処理には数分間かかることがあります。 "},
  {"Init_text_desc","インストール環境の設定"},
  {"Check_reqs","インストール要件をチェックしています..."},
  {"Search_libs","既存の Analyzer Server を探しています..."},
  {"Library_display","既存のライブラリ上にインストールするには、上記のライブラリ リストから選択してください。<BR><BR>新しいライブラリにインストールするには、<i>[新規ライブラリ]</i> を選択します。"},
  {"Library_display_desc","既存の Analyzer Server 上にインストールする場合は、あらかじめデータをバックアップしてください。データをバックアップするには、SAVANZ コマンドを使用します。 "},
  {"Lib_attributes","ライブラリ属性を取得しています..."},
  {"Get_lib_info","ライブラリ情報を取得しています..."},
  {"Lib_info_unavail","指定されたサーバから、ポート情報を抽出できませんでした。サーバが損傷している可能性があります。<BR><BR>リストから別の Analyzer Server を選択するか、または新しく Analyzer Server をインストールしてください。 "},
  {"Lib_info_unavail_desc","ポートが見つかりません。"},
  {"Check_connections","サーバ接続を確認しています..."},
  {"Connections_found","ターゲット ライブラリが動作しています。インストールを続行するには、サーバを終了しなければなりません。サーバへの接続はすべて終了されてしまいます。<BR> <BR>よろしいですか？"},
  {"Connections_found_desc","サーバが動作しています。"},
  {"Connections_approve","はい、サーバを終了します。"},
  {"Connections_disapprove","いいえ、今はサーバを終了しません。"},
  {"End_server","Analyzer サーバを終了しています..."},
  {"Port_search","開いているポートを検索しています..."},
  {"Lib_info","新しいライブラリに Analyzer をインストールすることが選択されました。"},
  {"Lib_info_desc","新しいサーバ情報。"},
  {"Server_name","ライブラリ名：Analyzer Server の導入ライブラリ。  "},
  {"Server_pass","製品のパスワード：Analyzer 購入時に受け取ったライセンス キー パスワード。パスワードなしでインストールする場合は、フィールドに何も入力しないでください。"},
  {"Server_port","サーバ ポート：Analyzer のポートに割り当てられた番号。"},
  {"Lib_available","ライブラリか利用できるかどうかを確認しています...."},
  {"Lib_exists","指定されたライブラリはすでにターゲット システム上に存在しています。<ul> <li>既存の Analyzer Server 上にインストールする場合は、インストールされているサーバの一覧からそれを選択してくたさい。</li> <li>新しい Analyzer Server をインストールする場合は、ターゲット システム上に存在しない新しいライブラリ名を入力してください。</li></ul> "},
  {"Install_confirm","Analyzer は、次の情報でインストールされます。<BR><BR>ライブラリ名：$W(bean41.anzLib)<BR> 製品のパスワード:$W(bean41.anzPass)<BR> サーバ ポート：$W(bean41.anzPort)<BR><BR><BR> 正しい場合は、[次へ] を押します。<BR>情報を変更するには、[戻る] を押します。 "},
  {"Install_confirm_desc","インストール情報の確認"},
  {"create_library","ターゲット ライブラリを作成しています..."},
  {"Create_ifs_dir","IFS ディレクトリを作成しています..."},
  {"Create_ifs_obj","サーバ上のオブジェクトを作成しています..."},
  {"Rst_anz_pgms","Analyzer プログラムを復元しています..."},
  {"Move_prepare","オブシェクトの移動準備をしています..."},
  {"Move_objs","オブシジェクトをターゲット ライブラリに移動しています..."},
  {"Update_lib_list","ライブラリ リストを更新しています..."},
  {"Update_cmds","コマンドを更新しています..."},
  {"Install_ori","Analyzer Server をインストールしています..."},
  {"Promote_objs","Analyzer オブジェクトをターゲット ライブラリに昇格しています..."},
  {"Install_anz","Analyzer をインストールしています..."},
  {"Deploy_anz","Web アプリケーションをインストールしています..."},
  {"Deploy_anz_fail_desc","Analyzer の展開に失敗しました。"},
  {"Deploy_anz_fail","Analyzer インストール プログラムは、Analyzer Web アプリケーションの展開に失敗しました。iSeries サーバー上で Java の設定が誤っている可能性があります。SPSS サホートにご連絡ください。"},
  {"Create_anz_tables","リポジトリを作成しています..."},
  {"Start_server","Analyzer Server を開始しています..."},
  {"Start_fail_defer","Analyzer サーバが開始されていません。Analyzer は正常にインストールされましたが、サーバを開始できませんでした。有効な製品パスワードがありません。<BR><BR>製品パスワードを入力してサーバを開始するには、『<u>ShowCase Analyzer Guide</u>』を参照してください。 "},
  {"Start_fail_defer_desc","Analyzer Server は開始されていません。"},
  {"Start_fail_invalid","Analyzer サーバが開始されていません。Analyzer は正常にインストールされましたが、サーバを開始できませんでした。有効な製品パスワードがありません。<BR><BR>製品パスワードを入力してサーバを開始するには、『<u>ShowCase Analyzer Guide</u>』を参照してください。"},
  {"Start_fail_invalid_desc","Analyzer Server は開始されていません。"},
  {"Install_complete","<p><b>ShowCase Analyzer のインストール</b></p> <p>Analyzer のインストールが正常に完了しました。</p><p>Analyzer の管理を開始するには、http://$W(bean64.systemName):$W(bean41.anzPort)/index_ja.htmlにアクセスしてください。<BR><BR>ユーザー ID:：Administrator<br>パスワード：password</p> <p>初めてログインした後、管理者のパスワードを変更します。</p>"},
  {"Install_complete_desc","インストールが完了しました。"},
  {"Install_complete_patch","<b>ShowCase Analyzer パッチのインストール</b><br><br>Analyzer パッチのインストールが正常に完了しました。Analyzer Server を開始するには、STRANZ コマンドを使用してください。"},
  {"Unable_connect","指定されたホスト マシンに接続できませんでした。ネットワーク上てマシンが利用できることを確認してから、もう一度セットアップを実行してください。"},
  {"Unable_connect_desc","サーバに接続できません。"},
  {"Invalid_upgrade","選択された Analyzer Server は、インストールする Analyzer Server よりも新しいハーションです。別の Analyzer Server を選択してください。 "},
  {"CCSID_caption","CCSID の選択"},
  {"CCSID_desc","iSeries 上にインストールされているオブジェクトの言語タイプを選択してください。"},
  {"CCSID_US","米語"},
  {"CCSID_UP","大文字英語"},
  {"apply_patch","パッチを適用しています。この処理には数分間かかることがあります..."},
  {"lib_display_patch","上記のリストから、Analyzer サーバ ライブラリを選択してください。<BR>"},
  {"check_server_version","サーバのバージョンをチェックしています..."},
  {"new_library_const","新規ライブラリ"},
  {"anz_install_title","ShowCase Analyzer Server のインストール"},
  {"patch_apply_failure","Analyzer パッチはシステム $W(bean64.systemName) の Analyzer Server ライブラリ $W(LIBBEAN.selection) に適用できませんでした。SPSS サポートにご連絡ください。"},
  {"unsupported_jpn_ccsid","ユーザー プロファイルが CCSID 5026 で動作しています。インストールを行うには、Java に対し 5035 CCSID が必要です。CHGUSRPRF コマンドを使ってユーザー プロファイルの CCSID を 5035 に変更し、インストールし直してください。"},
  {"unsupported_ccsid_desc","サポートしていない CCSID です。"},
  {"Invalid_Lib_Name","入力されたライブラリ名が無効か予約済みです。ライブラリを作成するための iSeries マニュアルをチェックして、正しいライブラリ名を入力してください。"},
  {"Invalid_Lib_desc","無効なライブラリ名"},
  {"Invalid_Port_Num","入力されたポート番号は無効です。有効なポートは 10000～65535 の範囲です。[戻る] ボタンをクリックして、ポート情報を再入力してください。 "},
  {"Invalid_Port_desc","無効なポート番号"},
  {"Invalid_Password","入力されたパスワードが有効な Analyzer のパスワードではありません。パスワードが正しいかどうか確認し、問題が解消しない場合は SPSS サポートにお問い合わせください。<b><b>フィールドに何も指定しなければ、インストールを続けることができ、CHGANZENV コマンドを使ってインストールを完了した後、パスワードを入力できます。"},
  {"Invalid_Password_desc","無効なパスワード"},
  {"PASE_missing","Portable App Solutions Environment がインストールされていません。PASE をインストールしてから、もう一度セットアップを実行してください。"},
  {"PASE_missing_patch","Portable App Solutions Environment がインストールされていません。PASE をインストールしてから、もう一度セットアップを実行してください。"},
  {"PASE_missing_desc","インストールされていない PASE"}
  
 };

 public static void main(String args[]) {
  
     // The constructor only works out resFile, so no file is read here.
     AnzResource_ja anz=new AnzResource_ja();
     // The returned table is discarded and nothing is printed, so running main only checks that
     // the class loads and its static table initialises.
     anz.getContents();
     }
}
