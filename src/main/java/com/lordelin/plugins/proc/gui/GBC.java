/*
 * Holds a GridBagConstraints cell position set at construction, with fill and weight setters that
 * return the same object so constraints can be built in one expression.
 */
package com.lordelin.plugins.proc.gui;

import java.awt.GridBagConstraints;

/**
 * GridBagConstraints with chainable setters.
 */
public class GBC extends GridBagConstraints {

    public GBC(int gridx, int gridy) {
        this.gridx = gridx;
        this.gridy = gridy;
    }

    public GBC setFill(int fill) {
        this.fill = fill;
        return this;
    }

    public GBC setWeight(double weightx, double weighty) {
        this.weightx = weightx;
        this.weighty = weighty;
        return this;
    }
}
