/*
 * Adds nothing: every argument passes unchanged to SetOrCancelLikeProtocol, which builds the body
 * and request.
 */
package com.iflytek.http.protocol.setorcancellike;

/**
 * The like request under the name the rank detail screen uses.
 */
public class SetOrCancelLikeRingRequest extends SetOrCancelLikeProtocol {
	public SetOrCancelLikeRingRequest(String userId, String ringId, String type, boolean like) {
		super(userId, ringId, type, like);
	}
}
