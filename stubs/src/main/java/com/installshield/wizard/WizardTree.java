// Stand-in for the InstallShield-style wizard tree (installer engine): the beans of a wizard,
// found by id.
package com.installshield.wizard;

public class WizardTree {
    private final Wizard wizard;
    private final WizardSequence root = new WizardSequence();

    public WizardTree(Wizard wizard) { this.wizard = wizard; }

    /** Adds a bean at the end of the wizard and joins it to the wizard. */
    public void add(WizardBean bean) { insert(root, root.children.size(), bean); }

    public WizardBean getBean(String id) { return find(root, id); }

    private WizardBean find(WizardSequence seq, String id) {
        for (WizardBean b : seq.children) {
            if (id.equals(b.getBeanId())) return b;
            if (b instanceof WizardSequence) {
                WizardBean f = find((WizardSequence) b, id);
                if (f != null) return f;
            }
        }
        return null;
    }

    public WizardSequence getParent(WizardBean bean) { return parent(root, bean); }

    private WizardSequence parent(WizardSequence seq, WizardBean bean) {
        if (seq.children.contains(bean)) return seq;
        for (WizardBean b : seq.children)
            if (b instanceof WizardSequence) {
                WizardSequence p = parent((WizardSequence) b, bean);
                if (p != null) return p;
            }
        return null;
    }

    public int getChildIndex(WizardBean bean) {
        WizardSequence p = getParent(bean);
        return p == null ? -1 : p.children.indexOf(bean);
    }

    public void remove(WizardBean bean) {
        WizardSequence p = getParent(bean);
        if (p != null) p.children.remove(bean);
    }

    public void insert(WizardSequence seq, int index, WizardBean bean) {
        seq.children.add(index, bean);
        bean.setWizard(wizard);
    }
}
