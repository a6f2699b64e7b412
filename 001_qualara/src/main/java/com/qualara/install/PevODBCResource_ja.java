/*
 * Japanese text for the same keys as the default driver installer bundle. getBundle picks this
 * class for a Japanese locale and falls back to the default class for any key missing here.
 */
package com.qualara.install;

public class PevODBCResource_ja extends java.util.ListResourceBundle {
	/**
	 * Keys stay in English and must match the default bundle exactly. Only the values are
	 * translated, while $P(displayName), the HTML breaks and both product names are kept
	 * unchanged.
	 */
	static final Object[][] contents = {
		{"INSTALL_TITLE_CLIENT",       "Enterprise View Driver インストール"},
		{"INSTALL_TITLE_SERVER",       "Enterprise View ドライバのインストール" },
		{"ERROR_INVALID_DIR",          "指定されたインストール先ディレクトリにスペースが検出されました。スペースが含まれたインストール パスは使用できません。別のディレクトリを選択してください。"},
		{"ERROR_INVALID_DIR_DESC",     "無効なインストール ディレクトリ"},
		{"INFO_LAUNCH_SETUP",          "セットアップ ツールを起動しています。お待ちください..."},
		{"INFO_EXPAND_ARC",            "アーカイブを展開しています..."},
		{"INFO_CLEANING",              "クリーン アップを実行しています..."},

		/* Registration screen */
		{"REGISTER_REQUEST", "セットアップにより $P(displayName) がインストールされました。試用期間は 30 日です。試用期間の終了後に $P(displayName) を実行する場合は、ライセンスが必要です。できるだけ早くライセンスを取得することをお勧めします。ライセンスを今すぐに認証させるには、[ライセンス認証ウィザードを起動する] を選択してください。"},

		{"LAUNCH_ACTIVATOR_REQ", "[次へ] ボタンをクリックしたときに、ライセンス認証ウィザードを起動する。"},
		{"LAUNCH_BROWSER_REQ", "[次へ] ボタンをクリックしたときに製品登録をオンラインで実行する。"},
		{"SPSS_REGISTER", "SPSS 製品登録"},
		{"INFO_LICWIZ", "ライセンス認証ウィザード"},
		{"INFO_INITIALIZING", "初期化しています..."},
		{ "ERROR_ECLIPSE_FAILURE" , "Enterprise Manager のインストールに必要な構成手順を実行できませんでした。SPSS サポートに問い合わせてください。<br><br>エラー メッセージ: " },
		{ "ERROR_ECLIPSE_FAILURE_DESC" , "エラーが発生しました。" },
		{ "INFO_CONFIG_ECLIPSE", "Eclipse コンポーネントを構成しています..." },
		{ "PRODUCT_NAME","SPSS Predictive Enterprise Manager for Predictive Enterprise Repository"},
		{ "PRODUCT_NAME_REP","SPSS Predictive Enterprise Repository"}
	};
	/**
	 * Hands back the shared static array, from which ListResourceBundle builds its key map on
	 * first use.
	 */
	public Object[][] getContents() {
		return contents;
	}
}
