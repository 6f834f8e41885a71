// Stand-in for the Umeng update SDK: the update description (never filled, there is no update).
package com.umeng.update;

public class UpdateResponse {
}
