package com.eltenix.media;

import com.eltenix.common.ExtraData;

interface IMediaController {
    boolean OnMediaEvent(String media_event, in ExtraData extraData);
}
