/*
 * Holds the audio entries of one play list as an array.
 */
package cn.talraro.model;

public class PlayListModel
{
	/** 播放列表 */
	public AudioModel[] models;
}
