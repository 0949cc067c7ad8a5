/*
 * Holds game-wide static state and helpers: the engine, the scene, graphics and screen size,
 * lifecycle flags, a shared random source and a 0 to 100 loading progress. advanceBoot performs one
 * loading step per call, chosen by stepIndex, so callers can spread loading over several frames and
 * follow progress.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * 게임 전체의 데이터들을 관리하는 클래스입니다.
 */
public class Game {
    
    public static MIDlet midlet;
        
    public static GameEngine engine;
    public static TileMap tileMap;
    public static boolean started = false;
    
    public static boolean gameOver = false;
    public static boolean exitRequested = false;
    public static Graphics graphics;
    
    public static int screenWidth, screenHeight;
     public static int maxStep;
     private static final Random random = new Random();
         
     public static int stepIndex = 0;

    public static boolean running = false;

    public static boolean soundEnabled = false, showTopOnly = false, loading = false;
     
     public static boolean ready = false;

    //데이터 파일을 단계별로 불러오는 함수
    public static void advanceBoot() {
        
        // Step 0 seeds the random source and sets maxStep, which Actor.update uses to cap one
        // frame's movement; steps 1 and 2 need engine already set. stepIndex rises after every call,
        // so calls after step 3 only increment it.
        switch(stepIndex) {
            case 0:                
                random.setSeed(System.currentTimeMillis());
                                
                maxStep = 10000;
                started = false;
                progress = 5;
                break;
        case 1:
            DataReader texts = new DataReader("/text.dat");
            engine.loadStrings(texts);
            texts.close();
            progress = 10;
            break;   
            
        case 2:
         DataReader dr = new DataReader("/levels.dat");
        engine.loadLinks(dr);
        dr.close();
        progress = 28;
         break;
         
            case 3: 
            progress = 29;
            break;
        }
                
        ++stepIndex; //초기화 0에서 다음으로 올라감
    }
    
    /**
     * Returns a value from offset to offset + max - 1; for example, randomInt(500, 500) gives 500
     * to 999. max must not be zero.
     */
    public static int randomInt(int max, int offset) {
        return Math.abs(random.nextInt() % max) + offset;
    }

    public static int progress = 0;
       
    /**
     * The value is clamped to 0..100, the range LoadingScene's bar width expects.
     */
    public static void setProgress(int p) {
        progress = p;
        
        if (progress < 0)
            progress = 0;
        else if (progress > 100)
            progress = 100;
    }

}
