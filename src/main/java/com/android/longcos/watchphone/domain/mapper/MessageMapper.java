/*
 * Turns pushed message beans into two storage forms: a notification row that takes the full set of
 * bean fields, and a chat row that takes a subset. Both forms stamp the caller's login name and
 * set the read flag to 1. Each list method maps elements in order, returning null for a null list
 * and a null entry for a null element.
 */
package com.android.longcos.watchphone.domain.mapper;

import com.android.longcos.watchphone.presentation.model.longcospush.MsgBean;
import com.cydetra.business.watch.storage.model.ChatMessageStorage;
import com.cydetra.business.watch.storage.model.NotificationMessageStorage;

import java.util.ArrayList;
import java.util.List;

public class MessageMapper {
    /**
     * Copies the bean's fields without conversion, including pwd, deluid, newuid and fenceId. The
     * login name and the read flag, fixed at 1, are the only values not taken from the bean.
     */
    public static NotificationMessageStorage toNotificationMessageStorage(String loginUserName,MsgBean from){
        NotificationMessageStorage to=null;
        if(from!=null){
            to=new NotificationMessageStorage();
            to.setLoginUserName(loginUserName);
            to.setMsgId(from.getMsgId());
            to.setMsg(from.getMsg());
            to.setPhone(from.getPhone());
            to.setMtype(from.getMtype());
            to.setWatchId(from.getWatchId());
            to.setTouid(from.getTouid());
            to.setCtime(from.getCtime());
            to.setDevtype(from.getDevtype());
            to.setName(from.getName());
            to.setType(from.getType());
            to.setFromuid(from.getFromuid());
            to.setfNickname(from.getfNickname());
            to.setDeluid(from.getDeluid());
            to.setFname(from.getFname());
            to.setFenceId(from.getFenceId());
            to.setGroupId(from.getGroupId());
            to.setContent(from.getContent());
            to.setSrcurl(from.getSrcurl());
            to.setNickname(from.getNickname());
            to.setNaudiotime(from.getNaudiotime());
            to.setFappver(from.getFappver());
            to.setHeadurl(from.getHeadurl());
            to.setNewuid(from.getNewuid());
            to.setnNickname(from.getnNickname());
            to.setPwd(from.getPwd());
            to.setHeadImage(from.getHeadImage());
            to.setStatus(from.getStatus());
            to.setReadFlag(1);
        }
        return to;
    }

    /**
     * Every row built in one call shares the same login name.
     */
    public static List<NotificationMessageStorage> toNotificationMessageStorageList(String loginUserName,List<MsgBean> from){
        List<NotificationMessageStorage> to=null;
        if(from!=null){
            to=new ArrayList<>();
            for(MsgBean db:from){
                NotificationMessageStorage temp=toNotificationMessageStorage(loginUserName,db);
                to.add(temp);
            }
        }
        return to;
    }

    /**
     * Keeps fromuid, groupId, content, srcurl, nickname, naudiotime, fappver and headurl plus the
     * ids and times. It leaves out phone, name, fenceId, pwd and the other notification-only
     * fields, and the read flag is fixed at 1 as for notifications.
     */
    public static ChatMessageStorage toChatMessageStorage(String loginUserName,MsgBean from){
        ChatMessageStorage to=null;
        if(from!=null) {
            to = new ChatMessageStorage();
            to.setLoginUserName(loginUserName);
            to.setMsgId(from.getMsgId());
            to.setMtype(from.getMtype());
            to.setWatchId(from.getWatchId());
            to.setCtime(from.getCtime());
            to.setDevtype(from.getDevtype());
            to.setType(from.getType());
            to.setFromuid(from.getFromuid());
            to.setGroupId(from.getGroupId());
            to.setContent(from.getContent());
            to.setSrcurl(from.getSrcurl());
            to.setNickname(from.getNickname());
            to.setNaudiotime(from.getNaudiotime());
            to.setFappver(from.getFappver());
            to.setHeadurl(from.getHeadurl());
            to.setReadFlag(1);
        }
        return to;
    }

    /**
     * Order is preserved, and a null source list gives null rather than an empty list.
     */
    public static List<ChatMessageStorage> toChatMessageStorageList(String loginUserName, List<MsgBean> from){
        List<ChatMessageStorage> to=null;
        if(from!=null){
            to=new ArrayList<>();
            for(MsgBean chatInfo:from){
                ChatMessageStorage temp=toChatMessageStorage(loginUserName,chatInfo);
                to.add(temp);
            }
        }
        return to;
    }
}
