/**
 * 장면이 가져야 할 기본 메소드.
 */
public interface Scene
{
    //장면 설정 초기화
    public void enter();
    //장면 업데이트
    public void update();
    //장면 화면 출력
    public void render();
    //로드된 장면 해제
    public void destroy();    
    //장면, 메인이 떨어질 때 장면은 해제될 때
    public void exit();
    //어플리케이션 중지
    public void pause();
    //어플리케이션 재시작
    public void resume();
}
