// Stand-in for the InstallShield-style options-file template entry (installer engine).
package com.installshield.wizard;

public class OptionsTemplateEntry {
    public final String title, documentation, option;
    public OptionsTemplateEntry(String title, String documentation, String option) {
        this.title = title; this.documentation = documentation; this.option = option;
    }
}
