/*
 * Supplies the Japanese text for the installer's titles, progress messages, prompts, labels and
 * error descriptions as key/value pairs, for lookup through the standard ResourceBundle mechanism.
 * That mechanism picks this class for a Japanese locale by its _ja suffix. Keys missing here fall
 * back to a parent bundle of the same base name, when one exists.
 */
package com.qualara.install;

import java.util.ListResourceBundle;

public class RPSResource_ja extends ListResourceBundle{
	/**
	 * Each row is a {key, text} pair, and ListResourceBundle builds its lookup table from these
	 * rows. When a key appears more than once, as ERROR_INVALIDDB, ERROR_INVALIDUSER,
	 * ERROR_INVALIDPASSWORD and CLICK_BACK do, the later row wins; here the repeated rows carry
	 * the same text. Values containing $P(displayName) are returned by this bundle with that token
	 * untouched.
	 */
	static final Object[][] contents = {
		{"INSTALL_TITLE_SERVER","SPSS リモート プロセス サーバーのインストール"},
		{"ERROR_INVALID_DIR", "指定されたインストール先ディレクトリにスペースが検出されました。 スペースが含まれたインストール パスは使用できません。別のディレクトリを選択してください。"},
		{"ERROR_INVALID_DIR_DESC","無効なインストール ディレクトリ"},
		{"INFO_CONFIGURING", "アプリケーションを構成しています..."},
		{"INFO_LAUNCH_SETUP", "Package Manager を起動しています。お待ちください..."},
		{"INFO_EXPAND_ARC", "アーカイブを展開しています..."},
		{"INFO_CLEANING", "クリーン アップを実行しています..."},
		{"REGISTER_REQUEST","セットアップにより $P(displayName) がインストールされました。試用期間は 30 日です。  試用期間の終了後に $P(displayName) を実行する場合は、ライセンスが必要です。  できるだけ早くライセンスを取得することをお勧めします。  ライセンスを今すぐ認証させるには、[ライセンス認証ウィザードを起動する] を選択してください。"},
		{"LAUNCH_ACTIVATOR_REQ", "[次へ] ボタンをクリックしたときに、ライセンス認証ウィザードを起動します。"},
		{"LAUNCH_BROWSER_REQ", "[次へ] ボタンをクリックしたときに製品登録をオンラインで実行します。"},
		{"SPSS_REGISTER", "SPSS 製品登録"},
		{"INFO_LICWIZ", "ライセンス認証ウィザード"},
		
		{"INFO_INITIALIZING", "初期化しています..."},
		
		{"ERROR_PACKMAN_FAILURE", "エラー: SPSS アダプタ インストーラは必要な構成手順を実行できませんでした。 ShowCase パッケージは正常に展開されませんでした。 "},
		{"ERROR_PES_LOGIN", "SPSS アダプタ インストーラは、Predictive Enterprise Repository サーバーに接続できませんでした。 ログイン情報が正しくありませんでした。"},
		{"ERROR_PES_LOGIN_BACK", "[戻る] ボタンをクリックして、ログイン情報を再入力してから、再試行してください。"},
		{"ERROR_PES_LOGIN_CANCEL", "インストールを終了するには、[キャンセル] ボタンをクリックします。"},
		{"ERROR_PACKMAN_FAILURE_DESC", "エラーが発生しました。"},
		
		{"INFO_CONFIG_ECLIPSE","Eclipse コンポーネントを構成しています..."},
		{"PRODUCT_NAME","SPSS リモート プロセス サーバー"},
		
		{"INFO_PES_LOGIN","Predictive Enterprise Services 管理者のユーザー名とパスワードを入力してください。"},
		{"USER_LABEL","ユーザー ID"},
		{"PASSWORD_LABEL","パスワード"},

		{"INFO_PACKAGE_DEPLOY","予測アプリケーション パッケージを構成しています..."},
		{"CONTACT_SUPPORT","SPSS サポートに問い合わせてください。"},
		{"CLICK_BACK","[戻る] ボタンをクリックして、指定された情報を修正してください。"},
		{"ERROR_INVALIDDB","エラー: [データベース名] フィールドが空でした。"},
		{"ERROR_INVALIDUSER","エラー: [ユーザー名] フィールドが空でした。"},
		{"ERROR_INVALIDPASSWORD","エラー: [パスワード] フィールドが空でした。"},

		{"PESDB_TYPE","リモート プロセス サーバーは、PES データベースに接続できるようにする必要があります。 データベースのタイプを指定してください。"},
		{"CHOICE_SQLSERVER", "SQL Server"},
		{"CHOICE_ORACLE", "Oracle"},
		{"CHOICE_WINDB2", "Windows DB2"},
		{"CHOICE_I5DB2", "iSeries DB2"},
		{"PESDB_CONN","リモート プロセス サーバーは、PES データベースに接続できるようにする必要があります。 接続情報を指定してください。"},
		{"PROMPT_PESDB_HOST","データベース ホスト"},
		{"PROMPT_PESDB_NAME","データベース名"},
		{"PROMPT_PESDB_USER","ユーザー名"},
		{"PROMPT_PESDB_PASSWORD","パスワード"},

		{"SPSS_CLUSTERING","リモート プロセス サーバーは、SPSS のクラスタリングをサポートします。 このサポートをすぐに構成しますか? "},
		{"CLUSTERING_APPROVE","はい、クラスタリングを構成します。"},
		{"CLUSTERING_DISAPPROVE","いいえ、このステップはスキップします。"},

		{"PES_CONN","SPSS クラスタをサポートするには、アクティブな PES インスタンスにアクセスする必要があります。 接続情報を指定してください"},
		{"PROMPT_PES_HOST","PES ホスト"},
		{"PROMPT_PES_PORT","PES ポート番号"},
		{"PROMPT_PES_USER","PES ユーザー名"},
		{"PROMPT_PES_PASS","PES パスワード"},
		{"PROMPT_PES_SSL","SSL を使用して接続"},

		{"RPS_INFO","新しいリモート プロセス サーバー インスタンスの名前とポート番号を指定してください。"},
		{"RPS_INSTANCE","リモート サーバー インスタンス名"},
		{"RPS_PORT","リモート サーバー ポート番号" },
		{"RPS_SSL","SSL を使用して接続"},

		{"ERROR_INVALIDDB","エラー: [データベース名] フィールドが空でした。"},
		{"ERROR_INVALIDHOST","エラー: [リモート ホスト] フィールドが空でした。"},
		{"ERROR_INVALIDPORT","エラー: [ポート番号] フィールドが空だったか、整数値が含まれていませんでした。"},
		{"ERROR_PORT_RANGE","エラー: 指定されたポート番号が無効です。 0 ～ 65535のポート番号を入力してください。"},
		{"ERROR_INVALIDUSER","エラー: [ユーザー名] フィールドが空でした。"},
		{"ERROR_INVALIDPASSWORD","エラー: [パスワード] フィールドが空でした。"},
		{"ERROR_INVALIDRPSNAME","エラー: [リモート サーバー インスタンス] フィールドが空でした。"},

		{"LABEL_YES","はい"},
		{"LABEL_NO","いいえ"},
		{"CLICK_BACK","[戻る] ボタンをクリックして、指定された情報を修正してください。"}
	};

	/**
	 * Returns the shared static array itself rather than a copy, so a caller that edits it changes
	 * the table for every bundle later built from this class.
	 */
	@Override
	public Object[][] getContents () {
		return contents;
	}
}
