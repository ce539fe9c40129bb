package com.valvano.video;

import android.graphics.Bitmap;
import android.view.View;

import com.valvano.video.model.PlayControll;
import com.valvano.video.model.PlayerInfo;

/**
 * A view showing one window of a multiview device; PlayControll feeds it the screenshots of its group.
 */
public interface RxView {

    void setMoveAble(boolean moveAble);

    void setMaxSize(int width, int height, int x, int y);

    void setIndex(int index);

    int getGroupId1();

    PlayControll getPlayer();

    boolean containsPoint(float x, float y);

    void toFront();

    void setIp(String ip);

    void setLayout(int width, int height, float left, float top);

    void setInfo(PlayerInfo playerInfo);

    void setSender(MsgInterface sender);

    void setParent(View parent);

    void setBitmap(Bitmap bitmap);

    void setSpanCount(int count);
}
