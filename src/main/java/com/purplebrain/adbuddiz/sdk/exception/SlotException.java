package com.purplebrain.adbuddiz.sdk.exception;

/** A slot has no ad ready to show; the subclass says why. */
public class SlotException extends AdBuddizException {
	public SlotException() {
	}

	protected SlotException(String message) {
		super(message);
	}
}
