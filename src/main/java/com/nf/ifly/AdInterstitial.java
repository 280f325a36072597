package com.nf.ifly;

//iFlyTek
//插屏广告: IFlyService keeps one but creates AdNativeInterstitial in its place
public class AdInterstitial extends IFlyAdBase {
}
