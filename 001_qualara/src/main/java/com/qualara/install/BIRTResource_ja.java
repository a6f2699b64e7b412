/*
 * Holds the Japanese text for the same keys as the base English bundle. The _ja suffix on the base
 * name lets ResourceBundle.getBundle choose this class for a Japanese locale and makes the English
 * bundle its parent, so any key missing here falls back to the English text.
 */
package com.qualara.install;

import java.util.ListResourceBundle;

public class BIRTResource_ja extends ListResourceBundle{  

    // This file basically contains a bunch of strings for consumption by 
    // the Install wizard.
    static final Object[][] contents = {
        {"INSTALL_TITLE_CLIENT", "SPSS BIRT Designer のインストール"},
        {"INSTALL_TITLE_SERVER", "SPSS BIRT Designer のインストール"},
        {"ERROR_INVALID_DIR", "指定されたインストール先ディレクトリにスペースが検出されました。スペースが含まれたインストール パスは使用できません。別のディレクトリを選択してください。"},
        {"ERROR_INVALID_DIR_DESC", "無効なインストール ディレクトリ"},
        {"INFO_LAUNCH_SETUP", "セットアップ ツールを起動しています。お待ちください..."},
        {"INFO_EXPAND_ARC", "アーカイブを展開しています..."},
        {"INFO_CLEANING", "クリーン アップを実行しています..."},
        {"REGISTER_REQUEST", "セットアップにより $P(displayName) がインストールされました。試用期間は 30 日です。試用期間の終了後に $P(displayName) を実行する場合は、ライセンスが必要です。できるだけ早くライセンスを取得することをお勧めします。ライセンスを今すぐに認証させるには、[ライセンス認証ウィザードを起動する] を選択してください。"},
        {"LAUNCH_ACTIVATOR_REQ", "[次へ] ボタンをクリックしたときに、ライセンス認証ウィザードを起動する。"},
        {"LAUNCH_BROWSER_REQ", "[次へ] ボタンをクリックしたときに製品登録をオンラインで実行する。"},
        {"SPSS_REGISTER", "SPSS 製品登録"},
        {"INFO_LICWIZ", "ライセンス認証ウィザード"},
        {"INFO_INITIALIZING", "初期化しています..."},
        {"ERROR_ECLIPSE_FAILURE", "BIRT Designer のインストールに必要な構成手順を実行できませんでした。SPSS サポートに問い合わせてください。<br><br>エラー メッセージ: "},
        {"ERROR_ECLIPSE_FAILURE_DESC", "エラーが発生しました。"},
        {"INFO_CONFIG_ECLIPSE", "Eclipse コンポーネントを構成しています..."},
        {"PRODUCT_NAME", "SPSS BIRT Designer"},
        {"PRODUCT_NAME_REP", "SPSS BIRT Designer"}
    };

	/**
	 * Each row mirrors a base-bundle key, and the $P(displayName) tokens and <br> markup stay
	 * untranslated, so both locales carry the same placeholders.
	 */
	public Object[][] getContents() {
        
		return contents;
	}
    
}
