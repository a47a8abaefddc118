/*
 * Reply adding the audio_id integer to the base envelope.
 */
package cn.talraro.net.model;

public class SendSpeakResponse extends BaseResponse {

	public int audio_id;
}
