/*
 * Loading scene that moves one phase per update. It first lets one tick pass, then records a start
 * time and collects garbage. After that it retries Globals.world.load() every tick until it
 * succeeds, and finally dispatches message 2 and goes idle. render draws a black screen, a centred
 * image and a progress bar driven by Game.progress.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 로딩 중 플레이되는 장면.
 */
public final class LoadingScene implements Scene {

	private int phase = 0;
	private long phaseStart;
  	public LoadingScene() { ; }
	//장면 설정 초기화
  	public final void destroy() { ; }
  	public final void exit() { ; }
	//어플리케이션 일시 중지
  	public final void pause() { ; }
	//어플리케이션 재시작
	public final void resume() { ; }
  //로드된 장면 리셋
  	public final void enter() {
    		phase = 0;
		Game.setProgress(0);
  	}  
  	public final void update() {
		if(phase == 0) {
      			++phase;
      			return;
      		} else if(phase == 1) {

      			phaseStart = System.currentTimeMillis();
      			Globals.startTime = 0;
      			++phase;

			//사용되지 않는 ID 목록
			int[] list =
			{
				18,
				9,
				10,
				14,
				38,
				33,
				34,
				32,
				46
			};
			
			System.gc();
			return;
		} else if(phase == 2) {
			if(!Globals.world.load())
			return;
			// From here on, phaseStart holds how long loading took rather than a timestamp.
			phaseStart = System.currentTimeMillis() - phaseStart;
	  		++phase;
		} else if(phase == 3) {
			Game.engine.dispatchEvent(new Message(2, null));
			phase = -1;
		} else
			return;
	}
  
	public final void render() {
		Game.graphics.setColor(0x00, 0x00, 0x00);
		Game.graphics.fillRect(0, 0,
			Game.screenWidth, Game.screenHeight);
			Image img = Game.engine.getImage(47);
			Game.graphics.drawImage(img,
				Game.screenWidth/2 - img.getWidth()/2,
				Game.screenHeight/2 - img.getHeight()/2,
				Graphics.TOP | Graphics.LEFT);
      
			// Bar width scales progress to the screen width minus two 10-pixel margins; for
			// example, width 240 at progress 50 gives 110. The bar is drawn as three one-pixel
			// rows, 10 pixels above the bottom.
			int w = (Game.progress * (Game.screenWidth - 20))/100;
  
			Game.graphics.setColor(0x00, 0x00, 0xff);
			Game.graphics.fillRect(10, Game.screenHeight-10, w, 1);
			Game.graphics.setColor(0xff, 0xff, 0xff);
			Game.graphics.fillRect(10, Game.screenHeight-10+1, w, 1);
			Game.graphics.setColor(0x00, 0x00, 0xff);
			Game.graphics.fillRect(10, Game.screenHeight-10+2, w, 1);
		}
}
