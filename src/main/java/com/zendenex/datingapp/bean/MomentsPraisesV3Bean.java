package com.zendenex.datingapp.bean;

/**
 * A member who praised a moment, as the feed's moments carry them.
 */
public class MomentsPraisesV3Bean extends MomentsPraisesBean {
}
