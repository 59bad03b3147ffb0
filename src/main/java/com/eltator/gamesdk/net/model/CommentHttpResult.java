package com.eltator.gamesdk.net.model;

/**
 * Answer of a verification-code request.
 */
public class CommentHttpResult extends BaseDataV2 {
}
