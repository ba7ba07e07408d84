/*
 * Declares a service that runs named actions with a parameter string, reports through a
 * MessageListener, and lists each action's argument names.
 */
package com.hpplay.component.core.dlna;

import com.hpplay.component.core.session.MessageListener;

public interface DlnaService {

    String PLAY = "Play";
    String RESUME = "Resume";
    String PAUSE = "Pause";
    String STOP = "Stop";
    String SEEK = "Seek";
    String SET_MUTE = "SetMute";
    /**
     * These two names are lower-case, so exact string comparison must match them as written.
     */
    String DECREASE_VOLUME = "decvolume";
    String INCREASE_VOLUME = "incvloume";
    String GET_TRANSPORT_INFO = "GetTransportInfo";
    String GET_POSITION_INFO = "GetPositionInfo";
    String GET_MEDIA_INFO = "GetMediaInfo";
    String SET_VOLUME = "SetVolume";

    String getServiceType();

    boolean invokeAction(String action, String paramsJson, MessageListener listener);

    String[] getArgumentNames(String action);
}
